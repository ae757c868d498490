/*
 * Maps each delimited file type to its lowercase extension: csv or tsv.
 */
package com.welvovel.export.view

enum class CSVFileEnding(val endingName: String) { Csv("csv"), Tsv("tsv") }
