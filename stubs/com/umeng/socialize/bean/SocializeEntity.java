/* Stand-in for Umeng share's entity handed to the share listener. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
