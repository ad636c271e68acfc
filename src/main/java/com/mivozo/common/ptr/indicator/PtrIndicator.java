package com.mivozo.common.ptr.indicator;

/**
 * 下拉位置指示(PtrUIHandler的参数类型)
 */
public class PtrIndicator {
}
