package com.velvevo.balda;

/**
 * Abstract class for callbacks between instances
 */
abstract class Callback {
	/**
	 * Implementations receive one untyped argument, and callers decide its type.
	 */
	public abstract void callback(Object param);
}
