// Stand-in for a DivKit core type (R8 name v_2) whose references an ElementList holds.
package com.yandex.div.core

interface v_2
