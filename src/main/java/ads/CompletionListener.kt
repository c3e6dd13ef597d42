package ads

interface CompletionListener
