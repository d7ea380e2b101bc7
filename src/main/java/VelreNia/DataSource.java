/*
 * Marker interface that adds nothing to ArchiveListener except its own type.
 */
package VelreNia;

public interface DataSource extends ArchiveListener {

}
