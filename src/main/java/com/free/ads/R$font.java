/*
 * Font resource ID constants: type byte 0x09, entries 0 to 3, consecutive.
 */
package com.free.ads;

public final class R$font {
  public static final int bold = 2131296256;

  public static final int middle_bold = 2131296257;

  public static final int normal = 2131296258;

  public static final int tungsten_bold = 2131296259;
}
