// Stand-in for the easing curves of the EasingInterpolator library (com.daasuu.ei), which ShineButton uses
// and the registry does not serve. Only the curve ShineButton names.
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
