/*
 * A tree element that holds a type, start and stop positions, a depth and left and right links; a
 * start of -1 marks a sentinel.
 */
package ValleLin;

class Node extends TreeElement
{
    public boolean isSentinel()
    {
        return this.start == -1;
    }
    
    public int type;
    public long start;
    public long stop;
    public int depth;

    public Node left = null;
    public Node right = null;
}
