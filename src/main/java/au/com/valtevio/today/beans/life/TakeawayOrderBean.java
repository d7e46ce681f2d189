package au.com.valtevio.today.beans.life;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable order holder. Every String field starts as "" and send_fee as 0, so a fresh bean
 * yields no nulls until a setter stores one.
 */
public class TakeawayOrderBean implements Serializable
{
    private String mSid = "";
    private List<OrderDetail> mOrderDetailList = new ArrayList<OrderDetail>();
    private String title = "";
    private double send_fee = 0;
    private String contact = "";
    private String contactPhone = "";
    private String orderPhone = "";
    private String address = "";
    private String memberUid="";
    private String memberNickName="";
    private String mPutAvatar="";
    /**
     * Public and also reachable through getWeixin/setWeixin; both paths read and write the same
     * value.
     */
    public String weixin="";
    public String orderAddressInfo="";
    /**
     * Non-static inner class: each OrderDetail keeps a hidden reference to the TakeawayOrderBean
     * that created it. Instances must therefore be made as order.new OrderDetail(), and
     * serializing one also serializes its enclosing order.
     */
    public class OrderDetail implements Serializable
    {
        private String name;
        /**
         * Price is kept as text exactly as given; nothing here parses or checks it.
         */
        private String jiage;
        /**
         * Quantity defaults to 0 and has no range check, so negative values are stored as given.
         */
        private int num=0;
        public String getName()
        {
            return name;
        }
        public void setName(String name)
        {
            this.name = name;
        }
        public String getJiage()
        {
            return jiage;
        }
        public void setJiage(String jiage)
        {
            this.jiage = jiage;
        }
        public int getNum()
        {
            return num;
        }
        public void setNum(int num)
        {
            this.num = num;
        }
        
    }
    
    /**
     * @return the mOrderDetailList
     */
    public List<OrderDetail> getmOrderDetailList()
    {
        // Returns the live list, not a copy, so items the caller adds or removes change this
        // order.
        return mOrderDetailList;
    }

    /**
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * @return the send_fee
     */
    public double getSend_fee()
    {
        return send_fee;
    }

    /**
     * @param send_fee the send_fee to set
     */
    public void setSend_fee(double send_fee)
    {
        this.send_fee = send_fee;
    }

    /**
     * @return the contact
     */
    public String getContact()
    {
        return contact;
    }

    /**
     * @param contact the contact to set
     */
    public void setContact(String contact)
    {
        this.contact = contact;
    }

    /**
     * @return the orderPhone
     */
    public String getOrderPhone()
    {
        return orderPhone;
    }

    /**
     * @param orderPhone the orderPhone to set
     */
    public void setOrderPhone(String orderPhone)
    {
        this.orderPhone = orderPhone;
    }

    /**
     * @return the address
     */
    public String getAddress()
    {
        return address;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(String address)
    {
        this.address = address;
    }

    
    /**
     * @return the memberNickName
     */
    public String getMemberNickName()
    {
        return memberNickName;
    }

    /**
     * @param memberNickName the memberNickName to set
     */
    public void setMemberNickName(String memberNickName)
    {
        this.memberNickName = memberNickName;
    }

    /**
     * @param mOrderDetailList the mOrderDetailList to set
     */
    public void setmOrderDetailList(List<OrderDetail> mOrderDetailList)
    {
        // Stores the caller's list reference as is; passing null makes getmOrderDetailList return
        // null.
        this.mOrderDetailList = mOrderDetailList;
    }

    /**
     * @return the memberUid
     */
    public String getMemberUid()
    {
        return memberUid;
    }

    /**
     * @param memberUid the memberUid to set
     */
    public void setMemberUid(String memberUid)
    {
        this.memberUid = memberUid;
    }

    /**
     * @return the mPutAvatar
     */
    public String getmPutAvatar()
    {
        return mPutAvatar;
    }

    /**
     * @param mPutAvatar the mPutAvatar to set
     */
    public void setmPutAvatar(String mPutAvatar)
    {
        this.mPutAvatar = mPutAvatar;
    }

    /**
     * @return the weixin
     */
    public String getWeixin()
    {
        return weixin;
    }

    /**
     * @param weixin the weixin to set
     */
    public void setWeixin(String weixin)
    {
        this.weixin = weixin;
    }

    /**
     * @return the contactPhone
     */
    public String getContactPhone()
    {
        return contactPhone;
    }

    /**
     * @param contactPhone the contactPhone to set
     */
    public void setContactPhone(String contactPhone)
    {
        this.contactPhone = contactPhone;
    }

    /**
     * @return the orderAddressInfo
     */
    public String getOrderAddressInfo()
    {
        return orderAddressInfo;
    }

    /**
     * @param orderAddressInfo the orderAddressInfo to set
     */
    public void setOrderAddressInfo(String orderAddressInfo)
    {
        this.orderAddressInfo = orderAddressInfo;
    }

    /**
     * @return the mSid
     */
    public String getmSid()
    {
        return mSid;
    }

    /**
     * @param mSid the mSid to set
     */
    public void setmSid(String mSid)
    {
        this.mSid = mSid;
    }
    
    
    
    
}
