package app.arcana.drama
