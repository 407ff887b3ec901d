// A replacement for SmartRefreshLayout's SpinnerStyle, written for this project: how a header or
// footer moves while the content is pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Moves with the content. */
    Translate,
    /** Stretches with the pull. */
    Scale,
    /** Stays behind the content, uncovered as it moves. */
    FixedBehind,
    /** Stays in front of the content. */
    FixedFront,
    /** Fills the layout. */
    MatchLayout
}
