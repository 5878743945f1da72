/*
 * Empty class with no fields or methods.
 */
package cat.bcn.bcnsostenible.database.entity;

public class LikeInfo {

}
