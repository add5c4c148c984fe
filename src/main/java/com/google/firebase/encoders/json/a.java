/*
 * Shared ObjectEncoder that hands each object, with its context cast to ObjectEncoderContext, to
 * JsonDataEncoderBuilder.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class a implements ObjectEncoder {

  /**
   * The one instance; the private constructor stops any other from being made.
   */
  public static final a a = new a();

  private a() {}

  @Override
  public final void encode(Object object, Object context) {
    JsonDataEncoderBuilder.access$800(object, (ObjectEncoderContext) context);
    throw null;
  }
}
