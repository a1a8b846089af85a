package garterio.misc;

/** This interface will be used by the Utils method findAll to find all elements satisfying some property. Because java
 * does not have the ability to use functions as parameters we will use an object to check each element in a list */
public interface Predicate<T> {

   /* The check method is "hooked" in order to implement the check for a specific type of objects
    * @return true if the object has the property, false otherwise */
   public boolean check(T o);
}
