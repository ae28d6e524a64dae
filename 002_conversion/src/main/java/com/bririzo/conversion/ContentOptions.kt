package com.bririzo.conversion

/**
 * The content exported to Excel.
 */
enum class ContentOptions {
    AllContent,
    OnlyText
}
