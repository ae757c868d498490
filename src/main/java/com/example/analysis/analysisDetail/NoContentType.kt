/*
 * A content-type function that returns null for every item given.
 */
package com.example.analysis.analysisDetail

object NoContentType : (Any?) -> Any? { override fun invoke(item: Any?) = null }
