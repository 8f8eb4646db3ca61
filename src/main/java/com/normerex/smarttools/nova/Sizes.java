/*
 * Holds an all-zero int array, as long as the array that EventCodeMapper.allocateCodes(4) returns.
 */
package com.normerex.smarttools.nova;

import util.EventCodeMapper;

public final class Sizes {
    public static final int[] sizes = new int[(EventCodeMapper.allocateCodes(4)).length];
}
