/*
 * Factory that keeps one object, passes it with the container to Component, then returns it.
 */
package com.google.firebase.components;

public final class c implements ComponentFactory {

  public final Object a;

  public c(Object value) {
    this.a = value;
  }

  @Override
  public final Object create(ComponentContainer container) {
    Component.access$600(a, container);
    return a;
  }
}
