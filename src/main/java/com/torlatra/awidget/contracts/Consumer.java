/*
 * Generic single-method callback receiving one value of type Param.
 */
package com.torlatra.awidget.contracts;

public interface Consumer<Param> {
    void accept(Param callback);
}
