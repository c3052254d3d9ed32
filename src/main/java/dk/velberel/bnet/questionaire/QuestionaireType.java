package dk.velberel.bnet.questionaire;

/**
 * Row kinds of QuestionaireAdapter; the ordinal is the view type.
 */
public enum QuestionaireType
{
	HEADER,
	ITEM
}
