/*
 * Holds one connection mode as a string code plus display flags, with equality and hashing based
 * only on that code so that lists and sets treat beans with the same mode as one.
 */
package com.free.secure.tunnel.bean;

import android.text.TextUtils;

import com.free.secure.tunnel.R;

public class ModeBean {

  public String mode;
  public String modeTitle;
  public boolean current;
  public boolean enable;

  public ModeBean(){

  }

  public ModeBean(String mode){
    this.mode = mode;
  }

  /**
   * Maps the mode code to a title string: OPEN, UDP, TCP and IKEv2 each have their own resource,
   * and any other value, including null, gets R.string.openvpn_udp.
   */
  private int getModeNameResIdByType(String type){
    if(TextUtils.equals(type,"OPEN")){
      return R.string.openvpn;
    }else if(TextUtils.equals(type,"UDP")){
      return R.string.shadowsocks;
    }else if(TextUtils.equals(type,"TCP")){
      return R.string.ikev2_ovpn;
    }else if(TextUtils.equals(type, "IKEv2")){
      return R.string.ikev2;
    }
    return R.string.openvpn_udp;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o){
      return true;
    }

    if(!(o instanceof ModeBean)){
      return false;
    }

    ModeBean other = (ModeBean)o;

    String thisMode = mode;
    String otherMode = other.mode;

    // modeTitle, current and enable are ignored, so two beans differing only in those fields are
    // equal; hashCode follows the same rule.
    return  thisMode != null ? thisMode.equals(otherMode) : otherMode == null;
  }

  public String getMode() {
    return mode;
  }

  public String getModeTitle() {
    return modeTitle;
  }

  public int getModeTitleResId(){
    return  getModeNameResIdByType(mode);
  }

  @Override
  public int hashCode() {
    return mode != null ? mode.hashCode() : 0;
  }

  public boolean isCurrent() {
    return current;
  }

  public boolean isEnable() {
    return enable;
  }

  public void setCurrent(boolean current) {
    this.current = current;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  public void setMode(String mode) {
    this.mode = mode;
  }

  public void setModeTitle(String modeTitle) {
    this.modeTitle = modeTitle;
  }
}
