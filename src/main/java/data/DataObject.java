/*
 * updateObject takes the interface type, so implementers cast the newer object themselves.
 */
package data;

/**
 * A model that the charts cache by id and refresh in place when newer data of the same object
 * arrives.
 */
public interface DataObject {
    String getObjectId();

    void updateObject(DataObject newer);
}
