/*
 * Declares an empty class in the dubbing package with no members.
 */
package com.mirelor.hamahang.fragments.Dubbing;

public class  DubbingRecordFragment {
}
