package dk.velberel.bnet.sharedmenu;

import dk.velberel.bnet.models.ListItem;

import java.util.Date;

/**
 * A line of plain text in a history list, shown by TextItemView. It sorts after a filter row and
 * before every other item; text rows keep the order they were added in.
 */
public class TextItem implements ListItem
{
	private final String text;

	public TextItem(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	@Override
	public int getId()
	{
		return text != null ? text.hashCode() : 0;
	}

	@Override
	public type getType()
	{
		return type.TEXT;
	}

	/**
	 * A text row has no date range.
	 */
	@Override
	public Date getFrom()
	{
		return null;
	}

	@Override
	public Date getUntil()
	{
		return null;
	}

	@Override
	public int compareTo(Object another)
	{
		if (another instanceof FilterDataItem)
		{
			return 1;
		}
		return another instanceof TextItem ? 0 : -1;
	}
}
