// Stand-in for AutoLinkTextView's link kinds (com.luseen.autolinklibrary).
package com.luseen.autolinklibrary;

public enum AutoLinkMode {
    MODE_URL,
    MODE_PHONE
}
