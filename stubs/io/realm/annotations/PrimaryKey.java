// Stand-in for Realm Java (served, but it needs native code and a Gradle bytecode transformer that
// can't run here): marks the field whose value is unique in its class's table.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
