package com.melmevio.android.politics.Beans;

/**
 * One comment as CommentsActivity reads it. date holds three comma-separated parts, date first and
 * time last.
 */
public class CommentsBean 
{
	private String date;
	private String comment;
	private String userName;

	public String getDate() 
	{
		return date;
	}

	public String getComment() 
	{
		return comment;
	}

	public String getUserName() 
	{
		return userName;
	}

	public void setDate(String date)
	{
		this.date=date;
	}

	public void setComment(String comment)
	{
		this.comment=comment;
	}

	public void setUserName(String userName)
	{
		this.userName=userName;
	}
}
