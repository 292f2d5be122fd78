/* Stand-in for Google Play services Plus (com.google.android.gms.plus.model.people.Person, the signed-in user's profile). */
package com.google.android.gms.plus.model.people;

/**
 * An empty class here, while in Play services Person is an interface with getters for the profile
 * fields.
 */
public class Person {
}
