/*
 * Stand-in for the umeng push SDK (not served by any registry here): the tag service's answer.
 */
package com.umeng.common.inter;

public interface ITagManager {
    class Result {
    }
}
