/*
 * Declares an empty interface with no methods or constants.
 */
package com.jaltatia.messaging.phoneapis;

public interface IMessages {

}
