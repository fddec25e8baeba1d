/*
 * Declares no members; RecordFragment imports a Constant from another package.
 */
package com.fenvora.ophthalmology.util;

public class Constant {
}
