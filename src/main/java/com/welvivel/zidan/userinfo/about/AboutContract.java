/*
 * Declares an empty class with no members in this package.
 */
package com.welvivel.zidan.userinfo.about;

public class AboutContract {
}
