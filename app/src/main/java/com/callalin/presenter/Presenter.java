/*
 * Empty marker interface; it declares no methods, so implementing it imposes no contract.
 */
package com.callalin.presenter;

public interface Presenter {
}
