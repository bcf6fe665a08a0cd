/*
 * Holds one minister's record as private fields, each with a plain getter and setter and no checks
 * or derived values, so a value read back is exactly the one last set. Every field is a String
 * except rowId, an int, and the membership flag, a boolean. Unset Strings read as null, rowId
 * reads as 0 and the flag reads as false.
 */
package com.melmevio.android.politics.Beans;

public class CM_PM_Beans 
{
	/**
	 * Several fields have accessors named differently from the field: fldId is used by getFieldId
	 * and setFieldId, city by getMinisterCity, state by getElectionState, location by
	 * getMinisterLocation, date by getJoiningDate and year by getElectionYear, so searching by
	 * field name will miss them.
	 */
	private String fldId;
	private String name;
	private String city;
	private String state;
	private String partyName;
	private String location;
	private String date;
	private String age;
	private String status;
	private String position;
	private String almaMater;
	private String image;
	/**
	 * Counts are kept as text, so a value such as "12" is stored and returned as the string "12",
	 * and adding or sorting counts needs a parse first; each of the three totals changes only
	 * through its own setter.
	 */
	private String totalLikes;
	private String totalDislike;
	private String totalComment;
	private String type;
	private String biography;
	private String year;
	/**
	 * Read and written only through getIs_ParliamentMember and setIs_ParliamentMember, not through
	 * accessors named after members.
	 */
	private boolean members;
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

	public String getMinisterCity() 
	{
		return city;
	}

	public String getElectionState() 
	{
		return state;
	}
	public String getPartyName() 
	{
		return partyName;
	}

	public String getMinisterLocation() 
	{
		return location;
	}

	public String getJoiningDate() 
	{
		return date;
	}

	public String getStatus() 
	{
		return status;
	}

	public String getAge() 
	{
		return age;
	}

	public String getPosition() 
	{
		return position;
	}

	public String getAlmaMater() 
	{
		return almaMater;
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
	
	public boolean getIs_ParliamentMember()
	{
		return members;
	}
	public String getType() 
	{
		return type;
	}
	
	public String getBiography() 
	{
		return biography;
	}
	
	public String getElectionYear() 
	{
		return year;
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

	public void setMinisterCity(String city) 
	{
		this.city=city;
	}

	public void setElectionState(String state)
	{
		this.state=state;
	}
	public void setPartyName(String partyName)
	{
		this.partyName=partyName;
	}

	public void setMinisterLocation(String location) 
	{
		this.location=location;
	}
	public void setStatus(String status)
	{
		this.status=status;
	}

	public void setAge(String age) 
	{
		this.age=age;
	}

	public void setJoiningDate(String date)
	{
		this.date=date;
	}

	public void setPosition(String position) 
	{
		this.position=position;
	}

	public void setAlmaMater(String almaMater) 
	{
		this.almaMater=almaMater;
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
	
	public void setIs_ParliamentMember(boolean members)
	{
		this.members=members;
	}

	public void setType(String type) 
	{
		this.type = type;
	}
	
	public void setBiography(String biography) 
	{
		this.biography = biography;
	}
	
	public void setElectionYear(String year) 
	{
		this.year = year;
	}

}
