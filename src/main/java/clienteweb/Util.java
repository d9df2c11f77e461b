/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package clienteweb;

public class Util {
}
