/*
 * Pairs a row tree node with a column tree node.
 */
package com.alvator.adhoc.cube

class SQLIntersection(val rowNode: TreeNode, val colNode: TreeNode) {
}
