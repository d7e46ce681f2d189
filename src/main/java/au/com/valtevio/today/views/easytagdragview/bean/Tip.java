/*
 * Contract for draggable tags: each exposes a settable integer id.
 */
package au.com.valtevio.today.views.easytagdragview.bean;

/**
 * 可拖动标签（频道）：tipId 标识标签在拖动列表里的身份
 */
public interface Tip {

    int getTipId();

    void setTipId(int id);
}
