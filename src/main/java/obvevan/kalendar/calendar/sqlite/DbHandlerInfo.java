/*
 * Empty class in the sqlite package with no fields or methods.
 */
package obvevan.kalendar.calendar.sqlite;

public class DbHandlerInfo {}
