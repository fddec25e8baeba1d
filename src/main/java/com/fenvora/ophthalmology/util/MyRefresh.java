/*
 * Declares no methods, so implementing it adds no behavior.
 */
package com.fenvora.ophthalmology.util;

public interface MyRefresh {
}
