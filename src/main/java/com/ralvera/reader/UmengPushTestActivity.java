/*
 * Empty class with no fields or methods.
 */
package com.ralvera.reader;

public class UmengPushTestActivity {
}
