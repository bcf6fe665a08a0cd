/*
 * Holds one party event's details as private fields, each read and written by a plain getter and
 * setter with no checks. Time, date and title are kept as separate Strings, so a caller that
 * combines them must parse each one itself. Unset Strings read as null and rowId reads as 0.
 */
package com.melmevio.android.politics.Beans;

public class PartyEvent_Beans
{
	private String fldId;
	/**
	 * Only the leader's name is stored as text; nothing here links the event to a Leader_Beans
	 * record.
	 */
	private String leaderName;
	private String city;
	private String partyName;
	private String image;
	private String EventTime;
	private String EventDate;
	private String EventTitle;
	private String description;
	private int rowId;
    
	public int getRowId() 
	{
		return rowId;
	}
	public String getFieldId()
	{
		return fldId;
	}

	public String getLeaderName() 
	{
		return leaderName;
	}

	public String getCity() 
	{
		return city;
	}

	public String getPartyName() 
	{
		return partyName;
	}

	public String getImage() 
	{
		return image;
	}

	public String getEventTime() 
	{
		return EventTime;
	}

	public String getEventDate() 
	{
		return EventDate;
	}

	public String getEventTitle()
	{
		return EventTitle;
	}
	public String getDescription()
	{
		return description;
	}
	public void setRowId(int rowId)
	{
		this.rowId=rowId;
	}
	public void setFieldId(String fldId)
	{
		this.fldId=fldId;
	}

	public void setLeaderName(String leaderName)
	{
		this.leaderName=leaderName;
	}

	public void setCity(String city) 
	{
		this.city=city;
	}

	public void setPartyName(String partyName)
	{
		this.partyName=partyName;
	}

	public void setImage(String image) 
	{
		this.image=image;
	}

	public void setEventTime(String EventTime)
	{
		this.EventTime=EventTime;
	}

	public void setEventDate(String EventDate) 
	{
		this.EventDate=EventDate;
	}

	public void setEventTitle(String EventTitle)
	{
		this.EventTitle=EventTitle;
	}
	public void setDescription(String description)
	{
		this.description=description;
	}

}
