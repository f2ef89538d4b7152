/*
 * Node of a parsed tree, with a name, a text value, an attribute map and an index. Children added
 * through addChild live in a private list that getChildren, findChild and findAllNamed read; the
 * public childNodes list set by setChildNodes is separate and not consulted by them. addChild does
 * not set the child's parent; a later setParent call on this node points existing children back at
 * it.
 */
package com.teltelix.cardv.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class TreeNode {                          
    
    public String name;
    public String value;
    
    public int index;
    
    public HashMap<String, String> attributes;
    
    public ArrayList<TreeNode>  childNodes;
    
    public TreeNode parent;
    
    private ArrayList<TreeNode> children;

    public TreeNode getParent() {
          return parent;
    }

    public void setParent(TreeNode parent) {
          this.parent = parent;
          if (this.children != null) {
                for (TreeNode tree : this.children) {
                      tree.parent = this;
                }
          }
    }


    /**
     * Returns a copy, so callers cannot change the child list; an empty list comes back as null
     * rather than as an empty list.
     */
    public ArrayList<TreeNode> getChildren() {
        if (children != null && children.size() > 0) {
              return new ArrayList<TreeNode>(children);
        } else {
              return null;
        }
    }
   
    public void setChildNodes(ArrayList<TreeNode> childNodes){
    	this.childNodes=childNodes;
    }

    public void addChild(TreeNode treeNode) {
          if (children == null) {
                children = new ArrayList<TreeNode>();
          }
          children.add(treeNode);
    }

    /**
     * Searches direct children only and returns the first one whose name matches, or null.
     */
    public TreeNode findChild(String name) {

          if (this.getChildren() != null && this.getChildren().size() > 0) {

                for (TreeNode node : this.getChildren()) {
                      if (node.name.equals(name)) {
                            return node;
                      }
                }
          }
          
          return null;
    }

    // Breadth-first search of this node and all descendants
    public ArrayList<TreeNode> findAllNamed(String elementName) {
    	// Level-order walk: each node is taken from the front of the queue and its children are
    	// appended. Example: for root A with children B and C, and another C under B, searching
    	// "C" returns A's C before B's C.
    	ArrayList<TreeNode> queue = new ArrayList<TreeNode>();
        ArrayList<TreeNode> results = new ArrayList<TreeNode>();
        queue.add(this);
        try
        {
	        while (queue.size() > 0)
	        {
	            
	        	TreeNode node = queue.get(0);
	        	queue.remove(0);
	            if (node != null)
	            {
	                if (node.name.equals(elementName)) {
	                      results.add(node);
	                }
	                
	                if(node.getChildren()!=null){
	                	for (TreeNode child : node
				                .getChildren()) {
				            queue.add(child);
				        }
	                }
	            }
	        }
        }
        catch(Exception ex) 
        {
        	// Any exception during the walk, such as a node with a null name, ends the search, and
        	// the matches found so far are returned.
        	ex.printStackTrace();
        }
        return results;
        
    }
    
    private boolean isNotEmpty(final ArrayList<TreeNode> list)
    {
        return list != null && list.size() > 0;
    }

   
}
