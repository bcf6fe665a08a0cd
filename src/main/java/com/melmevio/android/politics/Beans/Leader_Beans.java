/*
 * Holds one leader's record as private fields, each with a plain getter and setter and no
 * validation or derived values. All fields are Strings except rowId, an int, and the boolean
 * membership flag. Counts such as likes, dislikes and comments are text, so any arithmetic on them
 * needs a parse first. Unset Strings read as null, rowId reads as 0 and the flag reads as false.
 */
package com.melmevio.android.politics.Beans;

public class Leader_Beans 
{
	/**
	 * fldId is reached through getFieldId and setFieldId; the other fields use accessors named
	 * after the field itself.
	 */
	private String fldId;
	private String name;
	private String city;
	private String partyName;
	private String date;
	private String description;
	private String record;
	private String image;
	private String totalLikes;
	private String totalDislike;
	private String totalComment;
	/**
	 * Unlike the boolean field of the same name in CM_PM_Beans, members here is a String with
	 * getMembers and setMembers; the membership flag is Ismember.
	 */
	private String members;
	private String partyLeaders;
	/**
	 * Exposed as getIs_ParliamentMember and setIs_ParliamentMember, the same accessor names
	 * CM_PM_Beans uses, so both kinds of record answer the same call.
	 */
	private boolean Ismember;
	private String state;
	private String status;
	private String education;
	private String location;
	/**
	 * A plain int kept apart from fldId; this class does not check either one for uniqueness.
	 */
	private int rowId;
    
	public int getRowId() 
	{
		return rowId;
	}
	public String getFieldId()
	{
		return fldId;
	}

	public String getName() 
	{
		return name;
	}

	public String getCity() 
	{
		return city;
	}

	public String getPartyName() 
	{
		return partyName;
	}

	public String getDate() 
	{
		return date;
	}

	public String getDescription() 
	{
		return description;
	}

	public String getRecord() 
	{
		return record;
	}
	public String getImage() 
	{
		return image;
	}
	
	public String getTotalLikes() 
	{
		return totalLikes;
	}
	
	public String getTotalDislike() 
	{
		return totalDislike;
	}
	
	public String getTotalComment() 
	{
		return totalComment;
	}
	public String getMembers()
	{
		return members;
	}
	public String getPartyLeaders()
	{
		return partyLeaders;
	}
	
	public boolean getIs_ParliamentMember()
	{
		return Ismember;
	}
	
	public String getState() 
	{
		return state;
	}
	
	public String getStatus() 
	{
		return status;
	}
	
	public String getEducation() 
	{
		return education;
	}
	
	public String getLocation() 
	{
		return location;
	}

	public void setRowId(int rowId)
	{
		this.rowId=rowId;
	}
	public void setFieldId(String fldId)
	{
		this.fldId=fldId;
	}

	public void setName(String name)
	{
		this.name=name;
	}

	public void setCity(String city) 
	{
		this.city=city;
	}

	public void setPartyName(String partyName)
	{
		this.partyName=partyName;
	}

	public void setDate(String date) 
	{
		this.date=date;
	}

	public void setDescription(String description)
	{
		this.description=description;
	}

	public void setRecord(String record) 
	{
		this.record=record;
	}


	public void setImage(String image)
	{
		this.image=image;
	}
	
	public void setTotalLikes(String totalLikes)
	{
		this.totalLikes=totalLikes;
	}
	
	public void setTotalDislike(String totalDislike)
	{
		this.totalDislike=totalDislike;
	}
	
	public void setTotalComment(String totalComment)
	{
		this.totalComment=totalComment;
	}
	
	public void setMembers(String members)
	{
		this.members=members;
	}
	
	public void setPartyLeaders(String partyLeaders)
	{
		this.partyLeaders=partyLeaders;
	}
	public void setIs_ParliamentMember(boolean Ismember)
	{
		this.Ismember=Ismember;
	}
	
	public void setState(String state) 
	{
		this.state = state;
	}
	
	public void setStatus(String status) 
	{
		this.status = status;
	}
	
	public void setEducation(String education) 
	{
		this.education = education;
	}
	
	public void setLocation(String location) 
	{
		this.location = location;
	}
}
