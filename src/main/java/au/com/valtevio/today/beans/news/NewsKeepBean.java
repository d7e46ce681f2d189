/*
 * Holds one saved news entry as private string fields plus a photo list, and exposes it both
 * through _IdInterface and through plain getters and setters. get_iid and get_iChanged read _id
 * and changed through their getters, and getShowtype always reports "0" whatever the stored fields
 * hold. pushtype starts as "" and every other field starts as null.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.interfaces._IdInterface;

import java.io.Serializable;
import java.util.List;

public class NewsKeepBean implements Serializable,_IdInterface
{
	private List<String> photo;
    private String title;
    private String classify;
    private String changed;
    private String source_name;
    private String totalcount;
    private String status;
    private String promote;
    private String posttime;
    private String path;
    private String created;
    private String _id;
    private String kid;
    private String type;
    /**
     * Only pushtype has a non-null default, so getPushtype returns "" before any set.
     */
    private String pushtype = "";
	/* (non-Javadoc)
	 * @see au.com.valtevio.today.interfaces._IdInterface#get_iid()
	 */
	@Override
	public String get_iid()
	{
		// Goes through get_id, so it returns null until set_id has been called.
		return get_id();
	}
	/* (non-Javadoc)
	 * @see au.com.valtevio.today.interfaces._IdInterface#get_iChanged()
	 */
	@Override
	public String get_iChanged()
	{
		// Goes through getChanged, so it returns null until setChanged has been called.
		return getChanged();
	}
	public void setPushtype(String pushtype)
	{
		this.pushtype = pushtype;
	}
	public String getPushtype()
	{
		return pushtype;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public String getType()
	{
		return type;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public void setClassify(String classify)
	{
		this.classify = classify;
	}
	public void setChanged(String changed)
	{
		this.changed = changed;
	}
	
	public void setSource_name(String source_name)
	{
		this.source_name = source_name;
	}
	public void setTotalcount(String totalcount)
	{
		this.totalcount = totalcount;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public void setPromote(String promote)
	{
		this.promote = promote;
	}
	public void setPosttime(String posttime)
	{
		this.posttime = posttime;
	}
	public void setPath(String path)
	{
		this.path = path;
	}
	public void setCreated(String created)
	{
		this.created = created;
	}
	public void set_id(String _id)
	{
		this._id = _id;
	}
	public void setKid(String kid)
	{
		this.kid = kid;
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getPhoto.
	 */
	public void setPhoto(List<String> photo)
	{
		this.photo = photo;
	}
	/* (non-Javadoc)
	 * @see au.com.valtevio.today.interfaces._IdInterface#getTitle()
	 */
	@Override
	public String getTitle()
	{
		return title;
	}
	/**
	 * @return the classify
	 */
	public String getClassify()
	{
		return classify;
	}
	/**
	 * @return the changed
	 */
	@Override
	public String getChanged()
	{
		return changed;
	}
	/**
	 * @return the source
	 */
	@Override
	public String getSource_name()
	{
		return source_name;
	}
	/**
	 * @return the totalcount
	 */
	public String getTotalcount()
	{
		return totalcount;
	}
	/**
	 * @return the status
	 */
	public String getStatus()
	{
		return status;
	}
	
	/**
	 * @return the promote
	 */
	public String getPromote()
	{
		return promote;
	}
	/**
	 * @return the posttime
	 */
	public String getPosttime()
	{
		return posttime;
	}
	/**
	 * @return the path
	 */
	public String getPath()
	{
		return path;
	}
	/**
	 * @return the created
	 */
	public String getCreated()
	{
		return created;
	}
	/**
	 * @return the _id
	 */
	public String get_id()
	{
		return _id;
	}
	/**
	 * @return the kid
	 */
	public String getKid()
	{
		return kid;
	}
	/**
	 * @return the photo
	 */
	@Override
	public List<String> getPhoto()
	{
		return photo;
	}
	/* (non-Javadoc)
	 * @see au.com.valtevio.today.interfaces._IdInterface#getShowtype()
	 */
	@Override
	public String getShowtype()
	{
		// A constant "0": no stored field affects the show type reported to _IdInterface callers,
		// and type and pushtype are separate.
		return "0";
	}

}
