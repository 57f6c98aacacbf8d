/*
 * Declares an empty public class in package elnoRo with no members.
 */
package elnoRo;

public class MHConst {
}
