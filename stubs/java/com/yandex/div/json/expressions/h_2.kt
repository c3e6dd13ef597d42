// Stand-in for DivKit's expression resolver (R8 name h_2), which expressions are evaluated with.
package com.yandex.div.json.expressions

interface h_2
