/*
 * Protobuf-lite enum of client platforms, in which each constant carries its wire number and the
 * lookup map turns a wire number back into a constant.
 */
package app.platform;

import com.google.protobuf.Internal;

public final class Platforms {
  public enum Platform
      implements Internal.EnumLite {
    /**
     * <code>IOS = 0;</code>
     */
    IOS(0),
    /**
     * <code>ANDROID = 1;</code>
     */
    ANDROID(1),
    /**
     * <code>SERVER = 2;</code>
     */
    SERVER(2),
    /**
     * <code>WEB = 3;</code>
     */
    WEB(3),
    /**
     * <code>SYNC_AZ = 100;</code>
     */
    SYNC_AZ(100),
    /**
     * UNRECOGNIZED reports -1 from getNumber, but the lookup map never returns it: any number
     * other than 0 to 3 or 100, including -1, yields null.
     */
    UNRECOGNIZED(-1),
    ;

    @Override
    public final int getNumber() {
      return value;
    }

    private static final Internal.EnumLiteMap<
        Platform> internalValueMap =
            new Internal.EnumLiteMap<Platform>() {
              public Platform findValueByNumber(int number) {
                switch (number) {
                  case 0: return IOS;
                  case 1: return ANDROID;
                  case 2: return SERVER;
                  case 3: return WEB;
                  case 100: return SYNC_AZ;
                  default: return null;
                }
              }
            };

    private final int value;

    private Platform(int value) {
      this.value = value;
    }
  }


}
