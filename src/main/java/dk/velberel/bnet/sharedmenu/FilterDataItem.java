package dk.velberel.bnet.sharedmenu;

import dk.velberel.bnet.models.ListItem;

import java.util.Date;

/**
 * The search field row of a history list, shown by FilterItem. Typed text is handed to the
 * FilterListener. It always sorts first.
 */
public class FilterDataItem implements ListItem
{
	public interface FilterListener
	{
		void filter(String filter);
	}

	private boolean enabled = false;
	private FilterListener filterListener;

	public FilterDataItem()
	{
	}

	/**
	 * Passes the text on; nothing happens while no listener is set.
	 */
	public void filter(String filter)
	{
		if (filterListener != null)
		{
			filterListener.filter(filter);
		}
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setFilterListener(FilterListener filterListener)
	{
		this.filterListener = filterListener;
	}

	@Override
	public int getId()
	{
		return 0;
	}

	@Override
	public type getType()
	{
		return type.FILTERFIELD;
	}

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
		return another instanceof FilterDataItem ? 0 : -1;
	}
}
