package dk.velberel.bnet.questionaire;

/**
 * An entry of QuestionaireAdapter's list.
 */
public interface IQuestionaire
{
}
