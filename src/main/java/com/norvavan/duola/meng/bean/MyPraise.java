/*
 * Declares no methods, so it can serve only as a marker type.
 */
package com.norvavan.duola.meng.bean;

public interface MyPraise {
}
