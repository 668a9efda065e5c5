/*
 * Empty public class with no fields or methods.
 */
package com.elvadex.user;

public class UserPlaceholder {
}
