/*
 * Carries one member's record from the parser to the screens: each setter stores its argument as
 * given and each getter returns the stored value, with no checks, so null or empty strings pass
 * straight through.
 */
package com.melmevio.android.politics.Beans;

/**
 * Holder for one member of either house, filled by Review_Sabha_Json. Likes, dislikes and comments
 * stay strings, as in the other beans.
 */
public class ReviewSabha_Beans 
{
	private int rowId;
	/**
	 * Reached through getFieldId and setFieldId, whose names differ from the field's.
	 */
	private String fldId;
	private String name;
	private String partyName;
	private String city;
	private String state;
	private String fax;
	private String email;
	private String phone;
	private String image;
	private String year;
	private String status;
	/**
	 * Read by the screens through getTotalLikes; the value is whatever text the setter was given,
	 * and nothing here parses it as a number.
	 */
	private String totalLikes;
	private String totalDislike;
	private String totalComment;
	private String biography;
	private String education;
	private String profession;
	private String permanentAddress;
	private String temporaryAddress;
	/**
	 * Exposed as getIs_ParliamentMember and setIs_ParliamentMember; it starts false until the
	 * setter runs, so a record that is never marked reads as not a member.
	 */
	private boolean Ismember;

	public String getFieldId()
	{
		return fldId;
	}

	public String getName()
	{
		return name;
	}

	public String getPartyName()
	{
		return partyName;
	}

	public String getCity()
	{
		return city;
	}

	public String getImage()
	{
		return image;
	}

	public String getStatus()
	{
		return status;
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

	public String getBiography()
	{
		return biography;
	}

	/**
	 * Named with get rather than is, so callers look for this name and not isIsmember.
	 */
	public boolean getIs_ParliamentMember()
	{
		return Ismember;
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

	public void setPartyName(String partyName)
	{
		this.partyName=partyName;
	}

	public void setCity(String city)
	{
		this.city=city;
	}

	public void setState(String state)
	{
		this.state=state;
	}

	public void setFax(String fax)
	{
		this.fax=fax;
	}

	public void setEmail(String email)
	{
		this.email=email;
	}

	public void setPhone(String phone)
	{
		this.phone=phone;
	}

	public void setImage(String image)
	{
		this.image=image;
	}

	public void setYear(String year)
	{
		this.year=year;
	}

	public void setStatus(String status)
	{
		this.status=status;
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

	public void setBiography(String biography)
	{
		this.biography=biography;
	}

	public void setEducation(String education)
	{
		this.education=education;
	}

	public void setProfession(String profession)
	{
		this.profession=profession;
	}

	public void setPermanentAddress(String permanentAddress)
	{
		this.permanentAddress=permanentAddress;
	}

	public void setTemporaryAddress(String temporaryAddress)
	{
		this.temporaryAddress=temporaryAddress;
	}

	/**
	 * Stores the flag as given; setting it again replaces the earlier value.
	 */
	public void setIs_ParliamentMember(boolean Ismember)
	{
		this.Ismember=Ismember;
	}
}
