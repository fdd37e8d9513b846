// Stand-in for io.realm.annotations.PrimaryKey (Realm Java 4.x): the field that identifies a stored object;
// Realm.insertOrUpdate replaces the stored object with the same value instead of adding another.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
