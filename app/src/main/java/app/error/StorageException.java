/*
 * Checked exception that adds nothing to Exception beyond its no-argument constructor.
 */
package app.error;

public class StorageException extends Exception {

}
