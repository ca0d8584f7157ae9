/*
 * Holds one SMIL layout region's id, size and offsets, with -1 meaning unset.
 */
package unnamed;

class RegionInfo {

    int width = -1;
    int height = -1;
    int left = -1;
    int top = -1;

    String id;

    @Override public String toString() {
        return String.format("id:%s,w:%d,h:%d,l:%d,t:%d",id,width,height,left,top);
    }



}
