// Stand-in for Realm Java (served, but it needs native code and a Gradle bytecode transformer that
// can't run here): thrown when an object is added with a primary key value already stored.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
